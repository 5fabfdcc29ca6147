/*
 * A single callback through which a change of mode reaches its implementer.
 */
package sr.daiv.france.adapter;

/**
 * Told of the bilingual mode: 0 both languages, -1 French only, 1 Chinese only.
 */
public interface BilingualListener {
    void onBilingualChanged(int bilingualMode);
}
