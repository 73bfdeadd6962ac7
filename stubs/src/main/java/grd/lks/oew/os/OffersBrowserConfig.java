// Stand-in for the offers-wall ad SDK (grd.lks.oew.os.OffersBrowserConfig): the look of the offers
// wall screen. The stand-in's wall opens nothing, so the settings are only kept.
package grd.lks.oew.os;

public class OffersBrowserConfig {

	private static String browserTitleText;
	private static int browserTitleBackgroundColor;
	private static boolean pointsLayoutVisible = true;

	private OffersBrowserConfig() {
	}

	public static void setBrowserTitleText(String text) {
		browserTitleText = text;
	}

	public static void setBrowserTitleBackgroundColor(int color) {
		browserTitleBackgroundColor = color;
	}

	public static void setPointsLayoutVisibility(boolean visible) {
		pointsLayoutVisible = visible;
	}
}
