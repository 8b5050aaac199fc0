/*
 * Pairs a numeric status with message text for JSON replies.
 */
package genericlibrary.lib.generic;

public record BasicResponse(int status, String message) {
}
