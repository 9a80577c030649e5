/*
 * Holds one glossary row as read from the rowid, EN, SI and CA columns.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

public class GlossaryEntry {
    protected String english;
    protected String sinhala;
    protected String category;
    protected String rowId;
}
