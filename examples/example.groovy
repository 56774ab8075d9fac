// A gru test script: builds StringBuilders through their constructor, then calls length() on two
// objects; one check passes and one fails. Reports go to the bundle file example<N>.rawres.
import groovy.transform.BaseScript
import org.galvirio.gruth.grutils.GruScript

@BaseScript GruScript gru

_defaultBundle('example')

_withClass(StringBuilder) {
    _test(fromText: ['abc']) { _failIfNot('_result.length() == 3') }
}

_withObjects(_vars(short: new StringBuilder('ab'), long: new StringBuilder('abcdef')))._method('length') {
    _test(length: [[]]) { _failIf('_result > 4') }
}

_runAll()
