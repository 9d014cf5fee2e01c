// Stand-in for the Chartboost SDK's CBError (ad services are not rebuilt here).
package com.chartboost.sdk.Model;

public final class CBError {
	public enum CBImpressionError {
		INTERNAL, INTERNET_UNAVAILABLE, NO_AD_FOUND
	}
}
