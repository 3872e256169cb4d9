/*
 * Unit that exposes an m input pin and accepts an m output pin.
 */
package qnext.external.services.common.data.interf;

public interface p {
	
	public m getInPin();
	public void setOutPin(m outPin);
}
