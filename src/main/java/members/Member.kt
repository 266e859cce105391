package members

/** A bank of the SBP directory; [schema] is the scheme of its app's payment links. */
class Member(val bankName: String, val schema: String)
