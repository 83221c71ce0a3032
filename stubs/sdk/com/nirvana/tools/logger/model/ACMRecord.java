// Stands in for com.nirvana.tools.logger.model.ACMRecord (the logger SDK's stored record): one
// record's text.
package com.nirvana.tools.logger.model;

public class ACMRecord {
    private final String content;

    public ACMRecord(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
