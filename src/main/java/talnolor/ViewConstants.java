/*
 * Final class that declares no members.
 */
package talnolor;

public final class ViewConstants
{
}
