/*
 * Holds one token id, exposed only through its getter.
 */
package elearning.bean.response;

public class CheckBindInfoResponse {
    private String tokenId;

    public String getTokenId() {
        return tokenId;
    }
}
