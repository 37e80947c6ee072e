package bravatra.com.bigticket.common;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The web service's common answer. data, ct and cw stay untyped: the screens turn them back into
 * JSON and read them as lists of their own models.
 */
public class ReturnMobile {
    String retMessage;
    Object data;
    String messages;
    Object ct;
    Object cw;

    public String getRetMessage() {
        return retMessage;
    }

    public Object getData() {
        return data;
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

    /** The answer in the text, or null for an empty text or one that is not JSON. */
    public static ReturnMobile fromJson(String json) {
        try {
            return new Gson().fromJson(json, ReturnMobile.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
