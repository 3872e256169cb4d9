/*
 * Wraps a user name as a key whose equality and hash ignore letter case.
 */
package qnext.external.services.http.qnextmypc.account2;

public class UserKey {
	private String userName;
	public  UserKey()  {
		userName = new String();
	}
	public  UserKey(UserKey src) {
		this.userName = src.userName;		
	}
	
	public  UserKey(String name) {
		this.userName = name;		
	}
	
	@Override
	public int hashCode() {
		// Upper-casing keeps the hash consistent with equalsIgnoreCase, so "bob" and "BOB" hash
		// alike.
		return this.userName.toUpperCase().hashCode(); 
	}
	
	@Override
	public boolean equals(Object o) {
		if ( o instanceof UserKey ) {
			UserKey x = (UserKey) o;
			return userName.equalsIgnoreCase( x.userName ); 
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return this.userName;
	}	
}
