package com.telnoto.qlz;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/**
 * Robolectric refuses GpsStatus listeners by the device's API level; Android refuses them only to
 * apps that target an SDK above 30. This shadow follows Android, so the manifest's target counts.
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager
{
	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		Set<GpsStatus.Listener> listeners = gpsStatusListeners();
		synchronized (listeners) {
			return listeners.add(listener) || true;
		}
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		Set<GpsStatus.Listener> listeners = gpsStatusListeners();
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private Set<GpsStatus.Listener> gpsStatusListeners() {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 30)
			throw new UnsupportedOperationException("GpsStatus APIs not supported");
		return ReflectionHelpers.getField(this, "gpsStatusListeners");
	}
}
