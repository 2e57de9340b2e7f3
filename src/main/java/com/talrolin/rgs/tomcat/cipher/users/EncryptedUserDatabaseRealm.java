/*
 * User-database realm whose credentials are matched and stored through EncryptedCredentialHandler.
 */
package com.talrolin.rgs.tomcat.cipher.users;

import org.apache.catalina.realm.UserDatabaseRealm;

public class EncryptedUserDatabaseRealm extends UserDatabaseRealm {
	
	public EncryptedUserDatabaseRealm(){
		this.setCredentialHandler(new EncryptedCredentialHandler());
	}

}
