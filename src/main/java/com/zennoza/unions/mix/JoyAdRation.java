package com.zennoza.unions.mix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Advertising ratio weight function
 */
public class JoyAdRation {
    /**
     * Created lazily on the first addAd, so it stays null until an ad is added and again after
     * destoryAd.
     */
    private List<RationUnit> mList = null;
    /**
     * Running sum of all added weights; getAd draws its random value from 0 up to this sum.
     */
    private int total = 0;

    public JoyAdRation() {
    }

    /**
     * Add thirdparty advertising and advertising ratio to the current queue
     * @param adName       Thirdparty advertising provider code name
     * @param adWeight     Advertising ratio
     */
    public JoyAdRation(String adName, int adWeight) {
        addAd(adName, adWeight);
    }

    /**
     * Add third-party advertising and advertising ratio to the current queue
     * @param adName       Thirdparty advertising provider code name
     * @param adWeight     Advertising ratio
     */
    public void addAd(String adName, int adWeight) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        RationUnit ru = new RationUnit();
        ru.adName = adName;
        ru.adWeight = adWeight;
        // Weights are summed as int but stored as float in RationUnit, so fractional weights are
        // not possible through this method.
        total += adWeight;
        mList.add(ru);
    }

    /**
     * Get random thirdparty advertising code name according to advertising ratio
     * @return Advertising code name
     */
    public String getAd() {
        if (mList != null) {
            int fWeight = 0;
            // Value lies in 0..total-1; with total 0 it is always 0.
            int randValue = (int) (Math.random() * total);
            for (RationUnit ru : mList) {
                fWeight += ru.adWeight;
                // Uses > so each entry wins exactly its weight's share of draws and a zero weight
                // never wins. Example: weights 3 and 7 give total 10; draws 0..2 pick the first
                // (3 of 10), 3..9 the second.
                if (fWeight > randValue) {
                    return ru.adName;
                }
            }
        }
        // Reached when no ad was ever added or after destoryAd.
        return null;
    }

    /**
     * Destroy all thirdparty advertising queue
     */
    public void destoryAd() {
        if (mList != null) {
            for (RationUnit ru : mList) {
                ru.adName = null;
                ru.adWeight = 0;
            }
            mList.clear();
            mList = null;
        }
        total = 0;
    }

    /**
     * One provider name with its share of the total weight.
     */
    public class RationUnit {
        public String adName = null;
        public float adWeight = 0;
    }
}
