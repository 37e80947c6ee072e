/*
 * Groups a distance, grid size, MapView, owning MarkerClusterActivity and an isAverageCenter flag
 * as private fields.
 */
package bravatra.com.bigticket.activity.hotel;

import com.baidu.mapapi.map.MapView;

public class Cluster {

    private static final String TAG_ADD_Cluster = "AddCluster_method";
    private double mDistance;
    private int mGridSize;
    private MapView mMapView;
    private MarkerClusterActivity context;
    private Boolean isAverageCenter;//中心点

}
