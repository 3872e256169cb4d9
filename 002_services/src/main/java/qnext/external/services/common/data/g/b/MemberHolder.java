/*
 * Gives read and write access to a single member string.
 */
package qnext.external.services.common.data.g.b;

public interface MemberHolder {

	public void setMember(String member);

	public String getMember();
}
