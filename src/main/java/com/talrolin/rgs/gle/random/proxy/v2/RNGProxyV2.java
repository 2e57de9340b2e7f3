/*
 * Binds the shared base proxy to the RNG service type, built from the version-two service info and
 * the shared factory instance. Its execute override only adds a trace log before delegating to the
 * base with an offset of zero, so values come back unshifted.
 */
package com.talrolin.rgs.gle.random.proxy.v2;

import com.talrolin.gle.game.IGameParams;
import com.talrolin.gle.random.request.IRandomNumberRequest;
import com.talrolin.gle.random.response.IRandomNumberResponse;
import com.talrolin.ng.core.NGType;
import com.talrolin.rgs.gle.random.proxy.RNGConfigWrapper;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.data.random.rngproxy.v2.RNGServiceFactoryV2;

/**
 * Proxy that obtains random numbers through the RNG service.
 * 
 */
public class RNGProxyV2 extends AbstractProxyV2
{
    
	public RNGProxyV2()
    {
        super(RNGConfigWrapper.getRNGV2ServiceInfo(), RNGServiceFactoryV2.INSTANCE);
    }

    @Override
    protected NGType getNGType() 
    {
        return NGType.RNG;
    }
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talrolin.gle.random.proxy.IRandomNumbersProxy#execute(com.talrolin.gle.game.
	 * IGameParams, java.lang.String,
	 * com.talrolin.gle.random.request.IRandomNumberRequest[])
	 */
	@Override
	public IRandomNumberResponse[] execute(IGameParams params,
			String tableName, IRandomNumberRequest... requests) {
		// Uses the runtime class, so a subclass would be logged under its own name.
		LogFacade.logTrace(this.getClass(), "The RNG Proxy is %s .",
				new Object[] { this.getClass().getName() });
		return super.execute(params, tableName, 0L, requests);
	}
}
