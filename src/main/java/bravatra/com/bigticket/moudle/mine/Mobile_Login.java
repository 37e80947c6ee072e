package bravatra.com.bigticket.moudle.mine;

/**
 * The login answer: messages is "0" for a member, "2" for a user under review, "3" for a disabled
 * account and "-1" for a failed login.
 */
public class Mobile_Login {
    String messages;

    public String getMessages() {
        return messages;
    }
}
