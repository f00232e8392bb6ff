/*
 * Declares an empty final class that defines no attribute identifiers.
 */
package elnofen.main.resources;

public final class AttrRes {
}
