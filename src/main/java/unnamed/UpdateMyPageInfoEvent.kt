/*
 * Field-less marker class; only its type carries information.
 */
package unnamed

class UpdateMyPageInfoEvent
