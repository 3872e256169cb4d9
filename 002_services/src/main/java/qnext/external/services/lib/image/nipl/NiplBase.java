package qnext.external.services.lib.image.nipl;

/**
 * natieve関数の渡し引数、返し引数の基底クラス。
 *
 */
public abstract class NiplBase implements qnext.external.services.lib.e.a.f.Destroyable {
}
