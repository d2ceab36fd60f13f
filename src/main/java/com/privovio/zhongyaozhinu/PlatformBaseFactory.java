/*
 * Replaceable factory for PlatformBase objects: sharedPlatformFactory creates a default instance
 * on first use, and registerFactory swaps in a subclass that can override getPlatform. The base
 * getPlatform returns a new PlatformBase on every call.
 */
package com.privovio.zhongyaozhinu;

/**
 * Base factory for platform
 * 
 * Can be replaced through registerFactory.
 */

public class PlatformBaseFactory {
    public static PlatformBaseFactory s_pPlatformBaseFactory = null;
    public static PlatformBaseFactory sharedPlatformFactory()
    {
        	if (s_pPlatformBaseFactory == null)
        	{
        		s_pPlatformBaseFactory = new PlatformBaseFactory();
        	}
        	
        	return s_pPlatformBaseFactory;
    }
    
    public PlatformBase getPlatform()
    {
        return new PlatformBase();
    }
    
    public void registerFactory(PlatformBaseFactory pPlatformFactory)
    {
        // Passing null clears the shared factory, so the next sharedPlatformFactory call creates a
        // default one again.
        s_pPlatformBaseFactory = pPlatformFactory;
    }
}
