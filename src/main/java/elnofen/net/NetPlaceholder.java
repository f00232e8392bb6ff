/*
 * Declares an empty package-private class with no members.
 */
package elnofen.net;

class NetPlaceholder
{
}
