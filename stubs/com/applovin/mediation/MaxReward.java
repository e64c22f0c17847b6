/*
 * Stand-in for the AppLovin MAX SDK's MaxReward: the reward a rewarded ad grants.
 */
package com.applovin.mediation;

public class MaxReward {
}
