package com.fr.android.chart.legend.marker;

/**
 * Markers by type name: CircleMarker, SquareMarker, DiamondMarker, TriangleMarker; NullMarker
 * (or any other name) is no marker.
 */
public class IFMarkerFactory {
	private static final String[] TYPES = {IFMarker.CIRCLE, IFMarker.SQUARE, IFMarker.DIAMOND, IFMarker.TRIANGLE};

	private IFMarkerFactory() {
	}

	/** The marker type series number index gets when it has none: the types in turn. */
	public static String markerIndex2String(int index) {
		return index < 0 ? "NullMarker" : TYPES[index % TYPES.length];
	}

	/** null for NullMarker and unknown names. */
	public static IFMarker createMarker(String type) {
		for (String known : TYPES) {
			if (known.equals(type)) {
				return new IFMarker(type);
			}
		}
		return null;
	}
}
