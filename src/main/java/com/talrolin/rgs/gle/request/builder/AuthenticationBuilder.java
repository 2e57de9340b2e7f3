/*
 * Fluent builder whose success() records a flag and returns the same builder for chaining.
 */
package com.talrolin.rgs.gle.request.builder;

import com.talrolin.rgs.gle.common.xml.auth.Authentication;

public class AuthenticationBuilder
{
    private boolean success = false;
    
    public Authentication build() {
        return null;
    }

    public AuthenticationBuilder success( boolean success)
    {
        this.success = success;
        return this;
    }

}
