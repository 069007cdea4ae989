// Stand-in for the AMap location SDK's LocationProviderProxy (not available here): only a type, held in a table by com.amap.api.a.LocationManagerProxy.
package com.amap.api.location;

public class LocationProviderProxy {
}
