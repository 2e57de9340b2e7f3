package com.talrolin.rgs.tomcat.cipher.datasource;

import com.talrolin.interactive.util.cipher.CipherUtil;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.naming.ResourceRef;
import org.apache.naming.factory.BeanFactory;

public class EncryptedDataSourceTomcatBeanFactory extends BeanFactory {
	
	private static DataSource dataSource;

	@Override
	public Object getObjectInstance(Object obj, Name name, Context nameCtx,
			Hashtable<?, ?> environment) throws NamingException {
        if (obj instanceof ResourceRef){
        	final ResourceRef ref = ResourceRef.class.cast(obj);
        	String resourceFactoryClassName = ref.getClassName();
        	try {
        		ClassLoader threadClassLoader = Thread.currentThread().getContextClassLoader();
        		Class<?> resourceFactoryClass = null;
        		if (threadClassLoader != null) {
        			resourceFactoryClass = threadClassLoader.loadClass(resourceFactoryClassName);
        		} else {
        			resourceFactoryClass = Class.forName(resourceFactoryClassName);
        		}
        		if (ComboPooledDataSource.class.isAssignableFrom(resourceFactoryClass)){
					if (dataSource != null) return dataSource;
					synchronized (ComboPooledDataSource.class){
		        		if (dataSource != null) { 
		            		return dataSource;
		            	}
		        		ComboPooledDataSource comboDataSource 
		        			= (ComboPooledDataSource) super.getObjectInstance(obj, name, nameCtx, environment);
		        		// The configured password is stored encrypted
		        		comboDataSource.setPassword(CipherUtil.decrypt(comboDataSource.getPassword()));
		        		dataSource = comboDataSource;
		        		return dataSource;
		        	}
        		}
        	} catch (ClassNotFoundException e) {
        		e.printStackTrace();
        	}
        }
		return super.getObjectInstance(obj, name, nameCtx, environment);
	}

}
