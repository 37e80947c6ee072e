package bravatra.com.bigticket.moudle.hotel;

/**
 * A place on the clustered nearby map, as the server sends it: name, address, coordinates and
 * phone, as a lodging has them.
 */
public class Mobile_Hotel_JH extends Mobile_Hotel {
}
