/*
 * Declares an empty public class, ClusterMarker, in the hotel activity package.
 */
package bravatra.com.bigticket.activity.hotel;

public class ClusterMarker  {

}
