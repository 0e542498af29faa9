/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package zalritia.dm;

public class InputApplication
{
}
