/* Stand-in for the Baidu map SDK's OverlayOptions (see MapView). */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
