/*
 * Empty marker interface with no methods; implementing it adds only this type.
 */
package qnext.external.services.common.data.g.a;

public interface a {
}
