/*
 * Maps a channel name to its int channel type; OPPO, named "oppo" with type 1, is the only
 * channel.
 */
package com.dormevo.sdk.constant;

/**
 * Channels by the CHANNEL_NAME meta-data of the manifest.
 */
public enum BRMChannel {
    OPPO("oppo", 1);

    public final String channelName;
    public final int channelType;

    BRMChannel(String channelName, int channelType) {
        this.channelName = channelName;
        this.channelType = channelType;
    }

    /**
     * -1 for a name that is no known channel.
     */
    public static int getChannelTypeByChannelName(String channelName) {
        // Case is ignored, so "OPPO" gives 1; a null name matches nothing and gives -1.
        for (BRMChannel channel : values()) {
            if (channel.channelName.equalsIgnoreCase(channelName)) {
                return channel.channelType;
            }
        }
        return -1;
    }
}
