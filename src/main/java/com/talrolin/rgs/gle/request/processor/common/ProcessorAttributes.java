package com.talrolin.rgs.gle.request.processor.common;

import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * The attributes for the annotation contain integration modes that a specific processor works with
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProcessorAttributes {

	/**
	 * Integration modes for which the processor works
	 **/
	IntegrationModeEnum[] integrationModes();

}
