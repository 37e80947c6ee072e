/*
 * Holds one row of five strings (name, time, Hztype, link and clsl), all set together by the
 * constructor and each changeable afterwards through its setter.
 */
package bravatra.com.bigticket.moudle.mine;

public class Mobile_Mine {
    String name;
    String time;
    String Hztype;
    String link;
    String clsl;

    /**
     * Every argument is a String, so callers must keep the order name, time, id, hztype, link,
     * clsl; swapped arguments still compile.
     */
    public Mobile_Mine(String name, String time, String id, String hztype, String link, String clsl) {
        this.name = name;
        this.time = time;
        Hztype = hztype;
        this.link = link;
        this.clsl = clsl;
    }

    public String getClsl() {
        return clsl;
    }

    public void setClsl(String clsl) {
        this.clsl = clsl;
    }

    public String getTime() {

        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHztype() {
        return Hztype;
    }

    public void setHztype(String hztype) {
        Hztype = hztype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
