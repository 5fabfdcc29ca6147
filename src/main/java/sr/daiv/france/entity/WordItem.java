/*
 * Mutable word/meaning pair; AssetLoader.loadWords fills one for each decrypted line, split at its
 * first "==".
 */
package sr.daiv.france.entity;

public class WordItem {

    String word;
    String meaning;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

}
