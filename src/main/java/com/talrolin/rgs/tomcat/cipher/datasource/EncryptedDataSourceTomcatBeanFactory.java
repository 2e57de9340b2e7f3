/*
 * Builds the JNDI objects that Tomcat resources ask for. For a c3p0 ComboPooledDataSource it lets
 * BeanFactory build the pool, replaces the configured password with CipherUtil's decryption, and
 * caches the pool by JNDI name so later lookups return that same instance. Every other reference
 * is handled by plain BeanFactory.
 */
package com.talrolin.rgs.tomcat.cipher.datasource;

import com.talrolin.interactive.util.cipher.CipherUtil;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.naming.ResourceRef;
import org.apache.naming.factory.BeanFactory;

public class EncryptedDataSourceTomcatBeanFactory extends BeanFactory {
	
	/**
	 * Static, so it is shared by all factory instances; keyed by the name's string form, which
	 * gives one pool per name.
	 */
	private static final Map<String, DataSource> dataSources = new ConcurrentHashMap<String, DataSource>();

	@Override
	public Object getObjectInstance(Object obj, Name name, Context nameCtx,
			Hashtable<?, ?> environment) throws NamingException {
        if (obj instanceof ResourceRef){
        	final ResourceRef ref = ResourceRef.class.cast(obj);
        	String resourceFactoryClassName = ref.getClassName();
        	try {
        		// Uses the context loader so web-application classes resolve, and falls back to
        		// Class.forName when no context loader is set.
        		ClassLoader threadClassLoader = Thread.currentThread().getContextClassLoader();
        		Class<?> resourceFactoryClass = null;
        		if (threadClassLoader != null) {
        			resourceFactoryClass = threadClassLoader.loadClass(resourceFactoryClassName);
        		} else {
        			resourceFactoryClass = Class.forName(resourceFactoryClassName);
        		}
        		if (ComboPooledDataSource.class.isAssignableFrom(resourceFactoryClass)){
					String key = String.valueOf(name);
					DataSource cached = dataSources.get(key);
					if (cached != null) return cached;
					// The second lookup under the lock keeps two threads that both missed the
					// cache from each building a pool for the same name.
					synchronized (ComboPooledDataSource.class){
						cached = dataSources.get(key);
		        		if (cached != null) { 
		            		return cached;
		            	}
		        		ComboPooledDataSource comboDataSource 
		        			= (ComboPooledDataSource) super.getObjectInstance(obj, name, nameCtx, environment);
		        		// The configured password is stored encrypted
		        		comboDataSource.setPassword(CipherUtil.decrypt(comboDataSource.getPassword()));
		        		dataSources.put(key, comboDataSource);
		        		return comboDataSource;
		        	}
        		}
        	} catch (ClassNotFoundException e) {
        		e.printStackTrace();
        	}
        }
		// Reached for objects that are not ResourceRefs, for classes other than c3p0 pools, and
		// after a class fails to load.
		return super.getObjectInstance(obj, name, nameCtx, environment);
	}

}
