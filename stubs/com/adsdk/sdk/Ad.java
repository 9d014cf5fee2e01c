// Stand-in for the Mobfox SDK's Ad (ad services are not rebuilt here): the ad a listener is told of.
package com.adsdk.sdk;

public class Ad {
}
