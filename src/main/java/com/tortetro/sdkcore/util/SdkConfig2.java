package com.tortetro.sdkcore.util;

import com.tortetro.sdkcore.open.ChannelType;

/**
 * Settings of this SDK build.
 */
public final class SdkConfig2 {

    /**
     * The channel this SDK is built for; the game client is the GAME channel.
     */
    public static ChannelType environment = ChannelType.GAME;

    /**
     * The channel the login code checks; the same as environment.
     */
    public static ChannelType channelType = environment;

    /**
     * Length of the stored password hash that the login screen shows in the password field in
     * place of the password. The login screen sets it to the length it shows.
     */
    public static int SHOWN_PASSWORD_LENGTH = 32;
}
