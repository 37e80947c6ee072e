/*
 * Holds a three-level location (province, city and county), each name paired with a matching _MDD
 * string. There is only the default constructor, so all six fields start null until their setters
 * run. The fields are package-private, so classes in this package can also read and write them
 * directly.
 */
package bravatra.com.bigticket.moudle.find;

public class Mobile_history_search {
    String province;
    String provinces_MDD;
    String city;
    String citys_MDD;
    String county;
    String countys_MDD;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinces_MDD() {
        return provinces_MDD;
    }

    public void setProvinces_MDD(String provinces_MDD) {
        this.provinces_MDD = provinces_MDD;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCitys_MDD() {
        return citys_MDD;
    }

    public void setCitys_MDD(String citys_MDD) {
        this.citys_MDD = citys_MDD;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountys_MDD() {
        return countys_MDD;
    }

    public void setCountys_MDD(String countys_MDD) {
        this.countys_MDD = countys_MDD;
    }
}
