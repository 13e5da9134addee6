/*
 * A language choice for display: an id, a name and whether it is the selected one, all set by the
 * single constructor and read back through getters.
 */
package com.welleto.sdk.data;

public class LanguageDTO {

	public String languageId;
	public String languageName;
	public boolean selected;

	public LanguageDTO(String languageId, String languageName, boolean selected) {
		this.languageId = languageId;
		this.languageName = languageName;
		this.selected = selected;
	}

	public String getLanguageId() {
		return languageId;
	}

	public String getLanguageName() {
		return languageName;
	}

	public boolean isSelected() {
		return selected;
	}
}
