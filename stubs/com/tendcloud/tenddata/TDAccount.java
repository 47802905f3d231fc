// Stands in for TalkingData's analytics SDK (com.tendcloud.tenddata.TDAccount): the account types
// the app reports.
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType {
        REGISTERED
    }
}
