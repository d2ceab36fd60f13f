package com.privovio.zhongyaozhinu;

/**
 * Factory of this channel's platform; constructing it registers it as the shared factory.
 */
public class PlatformHelperFactory extends PlatformBaseFactory {

    public PlatformHelperFactory() {
        registerFactory(this);
    }

    @Override
    public PlatformBase getPlatform() {
        return new PlatformHelper();
    }
}
