/*
 * Output that receives property updates; l stores such outputs as its property output.
 */
package qnext.external.services.common.data.interf;

public interface i extends w {
	public void updateProperty(qnext.external.services.lib.a.a.a.a update);
}
