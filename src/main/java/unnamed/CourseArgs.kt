/*
 * Pairs a CourseFragment with a course id string.
 */
package unnamed

class CourseArgs(val fragment: CourseFragment, val courseId : String) {
}
