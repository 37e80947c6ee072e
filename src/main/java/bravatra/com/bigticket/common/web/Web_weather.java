package bravatra.com.bigticket.common.web;

/**
 * 天气预报: the weather page, a web page screen opened with the extras title and url.
 */
public class Web_weather extends Web {
}
