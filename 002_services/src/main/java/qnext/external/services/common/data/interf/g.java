/*
 * Byte subscription states; k's inPin handles only SUBSCRIBED and UNSUBSCRIBED.
 */
package qnext.external.services.common.data.interf;

public interface g {
	byte UNDEFINED_STATE = 0;
	byte SUBSCRIBED_STATE = 1;
	byte UNSUBSCRIBED_STATE = 2;
}
