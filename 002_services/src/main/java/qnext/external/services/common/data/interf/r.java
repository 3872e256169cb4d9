package qnext.external.services.common.data.interf;

public interface r {
	public void updateProperty(Object sourceImage);
}
