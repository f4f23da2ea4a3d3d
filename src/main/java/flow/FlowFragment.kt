package flow

/** Marks screens that are part of a flow; HomeActivity hides the bottom bar while they show. */
interface FlowFragment
