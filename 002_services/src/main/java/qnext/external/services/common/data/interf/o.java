/*
 * Output that receives list updates; l stores such outputs as its list output.
 */
package qnext.external.services.common.data.interf;

public interface o extends w{
	public void updateList(qnext.external.services.lib.a.a.a.a update);
}
