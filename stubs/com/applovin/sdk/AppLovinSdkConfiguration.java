/*
 * Stand-in for the AppLovin MAX SDK's configuration, handed to the initialization listener.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
