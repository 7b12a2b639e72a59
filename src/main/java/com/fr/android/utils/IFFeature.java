/*
 * Value object pairing a main and an optional minor feature string, built only through the
 * createFeature factories and comparable by both fields through equals and hashCode.
 */
package com.fr.android.utils;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFStringUtils;

public class IFFeature {
    protected String mainFeature;
    protected String minorFeature;

    public static IFFeature createFeature(String mainFeature) {
        return new IFFeature(mainFeature);
    }

    public static IFFeature createFeature(String mainFeature, String minorFeature) {
        return new IFFeature(mainFeature, minorFeature);
    }

    private IFFeature(String mainFeature, String minorFeature) {
        this.mainFeature = mainFeature;
        this.minorFeature = minorFeature;
    }

    private IFFeature(String mainFeature) {
        this.mainFeature = mainFeature;
    }

    @Override
    public boolean equals(Object o) {
        // Compares both fields through IFComparatorUtils.equals; the one-argument factory leaves
        // minorFeature null.
        return (o instanceof IFFeature) && IFComparatorUtils.equals(((IFFeature) o).mainFeature, mainFeature) && IFComparatorUtils.equals(((IFFeature) o).minorFeature, minorFeature);
    }

    @Override
    public int hashCode() {
        // Blank fields add nothing, so a feature with both fields blank hashes to 11; each
        // non-blank field adds its hash times 17.
        int result = 11;

        if (IFStringUtils.isNotBlank(mainFeature)) {
            result = mainFeature.hashCode() * 17 + result;
        }

        if (IFStringUtils.isNotBlank(minorFeature)) {
            result += minorFeature.hashCode() * 17;
        }

        return result;
    }
}
