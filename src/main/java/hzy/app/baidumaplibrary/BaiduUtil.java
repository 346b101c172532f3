package hzy.app.baidumaplibrary;

import android.content.Context;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.greenrobot.eventbus.EventBus;

import hzy.app.networklibrary.base.App;
import hzy.app.networklibrary.util.SharedPreferencesUtilKt;

/**
 * Locates the device with the Baidu location client. Each fix is kept in the preferences (city and district
 * of the location, coordinates; also the city of the city pages while none is kept) and posted as a
 * RefreshLocation; a failed one is posted with latitude 0. A screen that wants a fresh location posts a
 * RefreshLocation itself (latitude 0, with the text views to fill); RefreshLocation2 drops those views.
 */
public class BaiduUtil {

    /** Starts a client that reports to the listener every few seconds until it is stopped. */
    public LocationClient initLocation(BDAbstractLocationListener listener) {
        LocationClient client = new LocationClient(App.Companion.instance());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setScanSpan(3000);
        client.setLocOption(option);
        client.registerLocationListener(listener);
        client.start();
        return client;
    }

    /** Keeps each fix in the preferences and posts it. */
    public static class LocationListener extends BDAbstractLocationListener {
        private final Context context;

        public LocationListener(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            RefreshLocation event = new RefreshLocation();
            if (location != null && location.getLatitude() != 0 && location.getCity() != null) {
                SharedPreferencesUtilKt.setCityLocation(context, location.getCity());
                SharedPreferencesUtilKt.setDistrictLocation(context, location.getDistrict() == null ? "" : location.getDistrict());
                SharedPreferencesUtilKt.setLatitude(context, location.getLatitude());
                SharedPreferencesUtilKt.setLongitude(context, location.getLongitude());
                if (SharedPreferencesUtilKt.getCity(context).isEmpty()) {
                    SharedPreferencesUtilKt.setCity(context, location.getCity());
                }
                event.setLatitude(location.getLatitude());
                event.setLongitude(location.getLongitude());
                event.setAddressCity(location.getCity());
                event.setAddressDesc(location.getAddrStr());
            }
            EventBus.getDefault().post(event);
        }
    }

    /** A location: asked for (latitude 0, with the views that show it) or found (coordinates and address). */
    public static class RefreshLocation {
        private double latitude;
        private double longitude;
        private String addressCity;
        private String addressDesc;
        private TextView addressTipText;
        private TextView addressTipTextCity;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getAddressCity() {
            return addressCity;
        }

        public void setAddressCity(String addressCity) {
            this.addressCity = addressCity;
        }

        public String getAddressDesc() {
            return addressDesc;
        }

        public void setAddressDesc(String addressDesc) {
            this.addressDesc = addressDesc;
        }

        public TextView getAddressTipText() {
            return addressTipText;
        }

        public void setAddressTipText(TextView addressTipText) {
            this.addressTipText = addressTipText;
        }

        public TextView getAddressTipTextCity() {
            return addressTipTextCity;
        }

        public void setAddressTipTextCity(TextView addressTipTextCity) {
            this.addressTipTextCity = addressTipTextCity;
        }
    }

    /** The views that showed the location are gone. */
    public static class RefreshLocation2 {
    }
}
