/*
 * Holds the four string parts of an error: code, description, sub_code and summary. They are
 * exposed through public fields and plain accessors.
 */
package com.welleto.sdk.core.api.json;

public  class ErrorMessage {

        public String code;
        public String description;
        public String sub_code;
        public String summary;

        public String getCode(){
            return this.code;
        }
        public void setCode(String code){
            this.code = code;
        }
        public String getDescription(){
            return this.description;
        }
        public void setDescription(String description){
            this.description = description;
        }
        public String getSub_code(){
            return this.sub_code;
        }
        public void setSub_code(String sub_code){
            this.sub_code = sub_code;
        }
        public String getSummary(){
            return this.summary;
        }
        public void setSummary(String summary){
            this.summary = summary;
        }

    /**
     * Prints the fields in a different order from their declaration, with summary first and
     * sub_code last; a field that was never set prints as "null".
     */
    @Override
    public String toString() {
        return "ErrorMessage [summary = " + summary
                + ", description = "
                + description
                + ", code = " + code
                + ", sub_code = " + sub_code
                + "]";
    }
}
