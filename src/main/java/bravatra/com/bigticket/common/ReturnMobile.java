package bravatra.com.bigticket.common;

/**
 * The web service's common answer. data, ct and cw stay untyped: the screens turn them back into
 * JSON and read them as lists of their own models.
 */
public class ReturnMobile {
    String retMessage;
    Object data;
    String yzm;
    String messages;
    Object ct;
    Object cw;

    public String getRetMessage() {
        return retMessage;
    }

    public Object getData() {
        return data;
    }

    public String getYzm() {
        return yzm;
    }

    public String getMessages() {
        return messages;
    }

    public Object getCt() {
        return ct;
    }

    public Object getCw() {
        return cw;
    }
}
